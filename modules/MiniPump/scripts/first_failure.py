# coding: UTF-8
"""Sequence filter of MiniPump: keeps, in the sequence file given as its argument, the sequences in
which an equipment failed. The Sequences view runs it as: python scripts/first_failure.py FILE"""
import sys
import xml.etree.ElementTree as ET

tree = ET.parse(sys.argv[1])
root = tree.getroot()
for seq in root.findall("SEQ"):
	if not any(tr.get("NAME", "").endswith(".failure") for tr in seq.iter("TR")):
		root.remove(seq)
tree.write(sys.argv[1], encoding="UTF-8", xml_declaration=True)
