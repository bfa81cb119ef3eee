#!/bin/sh
# Starts the driver (app.MainFrame) with the current directory as its working directory, on the
# current X display. Builds the jar if it is missing, and the USB stand-in (stubs/usb/scans.c) into
# the working directory as the library usb.JNIUsb loads, if it is not there.
set -e
top=$(cd "$(dirname "$0")/.." && pwd)
[ -f "$top/target/ma9-driver.jar" ] || (cd "$top" && mvn -q package -DskipTests)
lib="libusbx$(getconf LONG_BIT).so"
if [ ! -f "$lib" ]; then
	jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
	gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$lib" "$top/stubs/usb/scans.c"
fi
[ -f languages.xls ] || cp "$top/languages.xls" .
exec java -jar "$top/target/ma9-driver.jar"
