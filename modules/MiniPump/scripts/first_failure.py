# coding: UTF-8
"""Sequence filter of MiniPump: keeps the sequences in which a pump failed."""


def keep(sequence):
	for i in range(sequence.branchCount()):
		for element in sequence.branch(i).monitoredElts():
			if element.name().endswith("failed"):
				return True
	return False
