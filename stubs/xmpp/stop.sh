#!/bin/bash
# Stops the prosody that stubs/xmpp/start.sh started (by its pid only).
cd "$(dirname "$0")/../.."
PID=$(cat target/xmpp/launcher.pid 2>/dev/null) || exit 0
kill "$PID" 2>/dev/null || true
for i in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
rm -f target/xmpp/launcher.pid
