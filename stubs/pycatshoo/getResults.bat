#!/usr/bin/env bash
# Stand-in for the cluster download script. Arguments: NNI cluster task destination prefix. Copies the result
# files of the task's latest job in $HOME/.pycatshoo/hpc/<cluster>/ (the .pyr and its _* siblings) to the
# destination, renamed to the prefix.
for t in $(ls -td "$HOME/.pycatshoo/hpc/$2"/*/ 2> /dev/null); do
	[ "$(cat "$t/task")" = "$3" ] && dir=$t && break
done
[ -n "$dir" ] || { echo "[E] no job of task $3 on cluster $2"; exit 1; }
pyr=$(ls "$dir"*.pyr 2> /dev/null | head -1)
[ -n "$pyr" ] || { echo "[E] task $3 has no result yet"; exit 1; }
old=${pyr%.pyr}
for f in "$old".pyr "$old"_*; do
	[ -f "$f" ] && cp "$f" "$4/$5${f#$old}" && echo "Got $5${f#$old}"
done
exit 0
