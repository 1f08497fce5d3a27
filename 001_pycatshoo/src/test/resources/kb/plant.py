# Knowledge base of the scanner test: a pump feeding a tank.
import Pycatshoo  # the engine

class Pump(Pycatshoo.CComponent):
    def __init__(self, name, system):
        Pycatshoo.CComponent.__init__(self, name, system)
        self.flow = self.addVariable("flow", Pycatshoo.TVarType.t_double, 2.5)
        self.out = self.addMessageBox("out")
        self.out.addExport(self.flow, "flow")
        self.aut = self.addAutomaton("state")
        self.ok = self.addState("state", "ok", 0)
        self.ko = self.addState("state", "ko", 1)
        self.fail = self.ok.addTransition("fail")
        self.fail.addTarget(self.ko)

class Tank(Pycatshoo.CComponent):
    """Tank fed by the pump."""
    def __init__(self, name, system):
        Pycatshoo.CComponent.__init__(self, name, system)
        self.full = self.addVariable("full", Pycatshoo.TVarType.t_bool, False)
        self.feed = self.addReference("feed")
        self.inp = self.addMessageBox("in")
        self.inp.addImport(self.feed, "flow")
