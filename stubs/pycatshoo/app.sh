# Stand-in for the simulation library's environment script of an exported package, run there as
#   source app.sh
# before python3 app.py: puts the package folder "." on LD_LIBRARY_PATH.
export LD_LIBRARY_PATH=".${LD_LIBRARY_PATH:+:$LD_LIBRARY_PATH}"
