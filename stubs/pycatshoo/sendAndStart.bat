#!/usr/bin/env bash
# Stand-in for the cluster submission script. Arguments: NNI cluster package task nodes tasks-per-node
# duration(minutes) mail wckey. The "cluster" is a folder of this machine, $HOME/.pycatshoo/hpc/<cluster>/<job>:
# the package is unpacked there and its app.py runs in the background on the Pycatshoo stand-in, on one
# process, stopped after the task's duration. The job number is this script's process id.
set -e
base=$(cd "$(dirname "$0")" && pwd)
dir="$HOME/.pycatshoo/hpc/$2/$$"
mkdir -p "$dir"
cd "$dir"
python3 -m zipfile -e "$3" .
echo "$4" > task
setsid bash -c "PYTHONPATH='$base/LNX' timeout --foreground '${7}m' python3 app.py > output.txt 2>&1; echo \$? > exit" \
	> /dev/null 2>&1 < /dev/null &
echo $! > pid
echo "Submitted batch job $$"
