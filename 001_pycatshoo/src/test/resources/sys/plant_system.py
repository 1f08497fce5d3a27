# System of the import test: two pumps feeding one tank.
import Pycatshoo as Pyc
from plant import *

class PlantSystem(Pyc.CSystem):
    def __init__(self, name):
        Pyc.CSystem.__init__(self, name)
        self.p1 = Pump("p1", self)
        self.p2 = Pump("p2", self)
        self.t1 = Tank("t1", self)
        self.connect("p1", "out", "t1", "in")
        self.connect("p2", "out", "t1", "in")

system = PlantSystem("plant")
