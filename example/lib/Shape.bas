B4J=true
Group=Default Group
ModulesStructureVersion=1
Type=Class
Version=10
@EndOfDesignText@
#Event: Clicked (X As Int)
#Event: Resized
#SignKeyPassword: secret123
' A shape that can be drawn.
Sub Class_Globals
	'The shape's name.
	Public Name As String
	Private mColor As Int
	Private Const KEY As String = "k3y0f7h3d3m0pr0j3ct4ndn0th1ng3ls3"
	Private Const TITLE As String = "abcdefghijklmnopqrstuvwxyz1"
End Sub

Public Sub Initialize
End Sub

'Gets the color.
Public Sub getColor As Int
	Return mColor
End Sub

Public Sub setColor(C As Int)
	mColor = C
End Sub

'Returns the area
'scaled by Factor.
Public Sub Area(Factor As Double, Units As String) As Double
	Return 0
End Sub
