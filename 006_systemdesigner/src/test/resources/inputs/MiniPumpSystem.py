# coding: UTF-8
"""A MiniPump system written by hand: two pumps feed one tank."""
import Pycatshoo as Pyc
import MiniPump


class MySystem(Pyc.CSystem):
	def __init__(self, name="Plant"):
		Pyc.CSystem.__init__(self, name)

	def build(self):
		self.Pa = MiniPump.Pump("Pa")
		self.Pb = MiniPump.Pump("Pb")
		self.Tk = MiniPump.Tank("Tk")
		self.connect("Pa", "outlet", "Tk", "inlet")
		self.connect("Pb", "outlet", "Tk", "inlet")
