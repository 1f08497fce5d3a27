# coding: UTF-8
"""Helpers for the manual Python code of a treatment.

The engine copies this module next to the generated app.py, which runs
"from Util import *" right after "import Pycatshoo as Pyc". It defines no
name of its own and has no side effect, so that import changes nothing; put
here the functions that manual code (Python Code page) should share.
"""

__all__ = []
