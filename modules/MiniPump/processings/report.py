# coding: UTF-8
"""MiniPump processing: writes a short text report into the result folder."""
import os


def main(folder, threshold=0.5):
	path = os.path.join(folder, "report.txt")
	with open(path, "w") as out:
		out.write("MiniPump report\n")
		out.write("availability threshold: %s\n" % threshold)
	return path
