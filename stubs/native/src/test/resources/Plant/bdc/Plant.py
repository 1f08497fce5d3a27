# Stand-in for the missing native engine PycatshooJava: the knowledge base its tests read.
import Pycatshoo

__version__ = "2.1"


class Equipment(Pycatshoo.CComponent):
	def __init__(self, name, parent=None):
		Pycatshoo.CComponent.__init__(self, name, parent)
		self.rate = self.addVariable("rate", Pycatshoo.TVarType.t_double, 0.01)
		self.status = self.addAutomaton("status")
		self.ok = self.addState("status", "ok", 0)
		self.failed = self.addState("status", "failed", 1)
		self.status.setInitState(self.ok)
		self.failure = self.ok.addTransition("failure")
		self.failure.setDistLaw(Pycatshoo.IDistLaw.newLaw(self, Pycatshoo.TLawType.expo, self.rate))
		self.failure.addTarget(self.failed)
		self.repair = self.failed.addTransition("repair")
		self.repair.setDistLaw(Pycatshoo.IDistLaw.newLaw(self, Pycatshoo.TLawType.delay, 5))
		self.repair.addTarget(self.ok)


class Pump(Equipment):
	def __init__(self, name, parent=None):
		Equipment.__init__(self, name, parent)
		self.flow = self.addVariable("flow", Pycatshoo.TVarType.t_double, 2.5)
		self.out = self.addMessageBox("out")
		self.out.addExport(self.flow, "flow")


class Tank(Equipment):
	def __init__(self, name, parent=None):
		Equipment.__init__(self, name, parent)
		self.feed = self.addReference("feed")
		self.addMessageBox("in")
		self.addMessageBoxImport("in", self.feed, "flow")
		self.full = self.addVariable("full", Pycatshoo.TVarType.t_bool, False)


class Weather(Pycatshoo.CComponent):
	def __init__(self, name, parent=None):
		Pycatshoo.CComponent.__init__(self, "Weather", parent)
		self.storm = self.addVariable("storm", Pycatshoo.TVarType.t_bool, False)
