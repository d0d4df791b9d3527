#!/bin/bash
# Sends a push by hand: stubs/xmpp/push.sh ACCOUNT 'JSON', e.g.
#   stubs/xmpp/push.sh user_1 '{"channel":"global","content":"Hello"}'
# ACCOUNT is user_<uid> (the user's own pushes) or android (every device).
cd "$(dirname "$0")/../.."
exec java -cp "$HOME/.m2/repository/org/igniterealtime/smack/smack/3.2.1/smack-3.2.1.jar" stubs/xmpp/SendPush.java "$@" 2> >(grep -v "startup class specified in smack-config.xml" >&2)
