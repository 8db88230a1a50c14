B4J=true
Group=Default Group
ModulesStructureVersion=1
Type=StaticCode
Version=10
@EndOfDesignText@
Sub Process_Globals
End Sub

Public Sub Add(A As Int, B As Int) As Int
	Return A + B
End Sub
