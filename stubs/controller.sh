#!/bin/sh
# Runs the controller stand-in (stubs/controller/Controller.java) against the driver on this
# machine, compiling it first against the project's classes if needed. See the README.
set -e
top=$(cd "$(dirname "$0")/.." && pwd)
out="$top/target/controller"
[ -f "$top/target/ma9-driver.jar" ] || (cd "$top" && mvn -q package -DskipTests)
if [ ! -f "$out/controller/Controller.class" ] || [ "$top/stubs/controller/Controller.java" -nt "$out/controller/Controller.class" ]; then
	javac -d "$out" -cp "$top/target/ma9-driver.jar" "$top/stubs/controller/Controller.java"
fi
exec java -cp "$out:$top/target/ma9-driver.jar" controller.Controller "$@"
