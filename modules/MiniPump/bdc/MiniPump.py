# coding: UTF-8
"""MiniPump knowledge base: a repairable pump that feeds a tank.

Equipment gives every component a two-state status automaton (ok, failed) with an
exponential failure and repair. Pump exports its flow through the message box
"outlet"; Tank imports it through "inlet" and keeps a level. A failed pump also has the
decision transition "restart", with two targets and no law: an MDP transition strategy
chooses, at each of its decisions, whether the pump goes back to ok or stays failed.
"""
import Pycatshoo


class Equipment(Pycatshoo.CComponent):
	# Repairable equipment, the parent of every MiniPump component.

	def __init__(self, name, parent=None):
		Pycatshoo.CComponent.__init__(self, name, parent)
		self.failureRate = self.addVariable("lambda", Pycatshoo.TVarType.t_double, 1e-3)
		self.repairRate = self.addVariable("mu", Pycatshoo.TVarType.t_double, 0.1)
		self.status = self.addAutomaton("status")
		self.ok = self.addState("status", "ok", 0)
		self.failed = self.addState("status", "failed", 1)
		self.status.setInitState(self.ok)
		self.failure = self.ok.addTransition("failure")
		self.failure.setDistLaw(Pycatshoo.IDistLaw.newLaw(self, Pycatshoo.TLawType.expo, self.failureRate))
		self.failure.addTarget(self.failed)
		self.repair = self.failed.addTransition("repair")
		self.repair.setDistLaw(Pycatshoo.IDistLaw.newLaw(self, Pycatshoo.TLawType.expo, self.repairRate))
		self.repair.addTarget(self.ok)


class Pump(Equipment):
	# Delivers its nominal flow while it works.

	def __init__(self, name, parent=None):
		Equipment.__init__(self, name, parent)
		self.flow = self.addVariable("flow", Pycatshoo.TVarType.t_double, 1.0)
		self.addMessageBox("outlet")
		self.addMessageBoxExport("outlet", self.flow, "flow")
		self.failure.setCondition(self.running)
		self.restart = self.failed.addTransition("restart")
		self.restart.addTarget(self.ok)
		self.restart.addTarget(self.failed)

	def running(self):
		return self.flow.dValue() > 0


class Tank(Equipment):
	# Fills with the flow of the pumps connected to its inlet.

	def __init__(self, name, parent=None):
		Equipment.__init__(self, name, parent)
		self.inflow = self.addReference("inflow")
		self.addMessageBox("inlet")
		self.addMessageBoxImport("inlet", self.inflow, "flow")
		self.level = self.addVariable("level", Pycatshoo.TVarType.t_double, 0.0)
		self.capacity = self.addVariable("capacity", Pycatshoo.TVarType.t_double, 10.0)
		self.overflow = self.addVariable("overflow", Pycatshoo.TVarType.t_bool, False)
