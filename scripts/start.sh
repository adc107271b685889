#!/usr/bin/env bash
# Starts the app under Robolectric (its host here): builds, then runs stubs/robolectric/.../StartApp.
# Start the stand-in API server first: python3 stubs/server/server.py &
# Usage: scripts/start.sh [seconds]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q process-test-classes
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Dstart.seconds="${1:-20}" \
  -cp "app/target/test-classes:app/target/classes:$(cat app/target/test-classpath.txt)" \
  com.lanraria.ukulele.stubs.StartApp
