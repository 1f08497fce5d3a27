#!/usr/bin/env bash
# Stand-in for the cluster status script. Arguments: NNI cluster job. Prints the state of the job run by the
# sendAndStart.bat stand-in in $HOME/.pycatshoo/hpc/<cluster>/<job> and its progress (Progress.txt).
dir="$HOME/.pycatshoo/hpc/$2/$3"
[ -d "$dir" ] || { echo "[E] no job $3 on cluster $2"; exit 1; }
cd "$dir"
if [ -f cancelled ]; then state=CANCELLED
elif [ -f exit ]; then state="COMPLETED (exit code $(cat exit))"
else state=RUNNING
fi
echo "Job $3 task $(cat task) on $2: $state, progress $(cat Progress.txt 2>/dev/null || echo 0)"
