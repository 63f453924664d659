#!/usr/bin/env bash
# Builds the MIDlet and opens it in MicroEmulator's window with the JAD's properties. The analytics
# stand-in (stubs/analytics) runs on a loopback port behind the emulator's HTTP proxy setting and
# prints each event it receives. TRACKING_PORT picks the port (8765 by default).
set -euo pipefail
cd "$(dirname "$0")"
port="${TRACKING_PORT:-8765}"
mvn -q -B -DskipTests package dependency:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile=target/emulator.classpath
java stubs/analytics/TrackingServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (: >/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do kill -0 $server; sleep 0.2; done
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
    -cp "target/Prayers.jar:$(cat target/emulator.classpath)" \
    org.microemu.app.Main --propertiesjad target/Prayers.jad com.drareto.prayers.PrayerMidlet
