#!/usr/bin/env bash
# Starts Spartan Studio on the stand-ins, from any folder: the controller stand-in (stubs/hidapi)
# on the class path ahead of the real hidapi, plugged in with a fresh copy of stubs/controller.txt
# at target/controller.txt (edit or delete that copy to change or unplug the controller), and the
# update-site stand-in (stubs/UpdateSite.java) on 127.0.0.1:$PORT, which Sync is pointed at.
set -e
cd "$(dirname "$0")/.."
PORT=${PORT:-18731}
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
cp stubs/controller.txt target/controller.txt
java stubs/UpdateSite.java "$PORT" &
SITE=$!
trap 'kill $SITE' EXIT
java -Dspartan.update="http://127.0.0.1:$PORT/" -Dhid.device=target/controller.txt \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.dalrivel.desktop.DalriVel
