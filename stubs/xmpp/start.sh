#!/bin/bash
# Starts the push server (prosody, stubs/xmpp/prosody.cfg.lua) in the background on 127.0.0.1:5222 with fresh
# data, and registers the app's broadcast account "android" and the "backend" account that sends pushes
# (password "password", as the app logs in). The stand-in server registers user_<uid> for each new user.
# Stop it with stubs/xmpp/stop.sh.
set -e
cd "$(dirname "$0")/../.."
D=target/xmpp
P="prosodyctl --config stubs/xmpp/prosody.cfg.lua"
if [ -f $D/launcher.pid ] && kill -0 "$(cat $D/launcher.pid)" 2>/dev/null; then
  echo "prosody already up (pid $(cat $D/launcher.pid))"; exit 0
fi
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then echo "something else listens on 127.0.0.1:5222"; exit 1; fi
rm -rf $D; mkdir -p $D/data
prosody --config stubs/xmpp/prosody.cfg.lua -F >$D/stdout.log 2>&1 &
echo $! >$D/launcher.pid
for i in $(seq 1 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
    for u in android backend; do $P register $u xiaoniubang password >/dev/null; done
    echo "prosody up on 127.0.0.1:5222 (pid $(cat $D/launcher.pid))"; exit 0
  fi
  kill -0 "$(cat $D/launcher.pid)" 2>/dev/null || break
  sleep 0.1
done
echo "prosody did not come up"; cat $D/stdout.log $D/prosody.log 2>/dev/null; exit 1
