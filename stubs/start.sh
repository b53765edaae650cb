#!/bin/bash
# Starts the stand-in server (server/StandIn.java) for the servers the app calls, in the background on
# 127.0.0.1:80, unless it already answers, and waits until it answers. Log: /tmp/stand-in-server.log,
# its process id: /tmp/stand-in-server.pid.
here=$(cd "$(dirname "$0")" && pwd)
log=/tmp/stand-in-server.log
probe() {
	curl -s -m 2 "http://127.0.0.1:80/bting/android.net/service/GetUserInfo" 2>/dev/null | grep -q '^ERR:-10001$'
}
probe && exit 0
setsid nohup java "$here/server/StandIn.java" "$here/data" 80 </dev/null >"$log" 2>&1 &
echo $! >/tmp/stand-in-server.pid
for i in $(seq 60); do
	probe && exit 0
	sleep 0.5
done
echo "stand-in server did not answer on 127.0.0.1:80; see $log" >&2
exit 1
