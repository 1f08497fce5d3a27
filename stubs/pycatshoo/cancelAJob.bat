#!/usr/bin/env bash
# Stand-in for the cluster cancel script. Arguments: NNI cluster job. Stops the process group of the job run by
# the sendAndStart.bat stand-in in $HOME/.pycatshoo/hpc/<cluster>/<job>.
dir="$HOME/.pycatshoo/hpc/$2/$3"
[ -d "$dir" ] || { echo "[E] no job $3 on cluster $2"; exit 1; }
[ -f "$dir/exit" ] || kill -- "-$(cat "$dir/pid")" 2> /dev/null || true
touch "$dir/cancelled"
echo "Job $3 cancelled"
