# Stand-in settings of the system designer, sourced by its start command with the start folder as argument:
#   . stubs/pycatshoo/settings.sh "$RUN"
# Points pythonPath at python3 and pycatshooDll at the Pycatshoo stand-in in the folder's
# systemdesigner.properties (other keys are kept), gives the user the sample HPCConfig.xml (local stand-in
# cluster) when they have none, and lets Open MPI's mpiexec run as root and with more processes than cores.
pyc="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
props="$1/systemdesigner.properties"
touch "$props"
sed -i -e '/^pythonPath=/d' -e '/^pycatshooDll=/d' "$props"
printf 'pythonPath=%s\npycatshooDll=%s\n' "$(command -v python3)" "$pyc/LNX/Pycatshoo.py" >> "$props"
if [ ! -f "$HOME/.pycatshoo/HPCConfig.xml" ]; then
	mkdir -p "$HOME/.pycatshoo"
	cp "$pyc/HPCConfig.xml" "$HOME/.pycatshoo/HPCConfig.xml"
fi
export OMPI_ALLOW_RUN_AS_ROOT=1 OMPI_ALLOW_RUN_AS_ROOT_CONFIRM=1 OMPI_MCA_rmaps_base_oversubscribe=1
