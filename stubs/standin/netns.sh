#!/bin/sh
# Network set-up for the device stand-ins (office IP phone standin.phone.PhoneStandIn, mobile app
# standin.mobile.MobileStandIn): not part of the program. Two network namespaces made for the run,
# joined by one veth pair and nothing else, so no packet can leave this machine:
#   crm-app  the program (and the web-server stand-in on its own 127.0.0.1:80)   10.231.0.1/24
#   crm-dev  the stand-ins (moim_ip 10.231.0.2; a second address 10.231.0.3)    10.231.0.2/24
# The program binds 0.0.0.0:7531/7731/5090 and broadcasts to 10.231.0.255 (".255" of its first
# non-loopback IPv4); the stand-ins answer from 10.231.0.2. Needs root (ip netns).
#   sh stubs/standin/netns.sh up     make both (again, from scratch)
#   sh stubs/standin/netns.sh down   remove both
# Run a command on a side:  ip netns exec crm-app <cmd>  /  ip netns exec crm-dev <cmd>
set -e
APP=crm-app
DEV=crm-dev

down() {
	ip netns del "$APP" 2>/dev/null || true
	ip netns del "$DEV" 2>/dev/null || true
}

case "$1" in
up)
	down
	ip netns add "$APP"
	ip netns add "$DEV"
	ip link add crm-app0 netns "$APP" type veth peer name crm-dev0 netns "$DEV"
	ip -n "$APP" addr add 10.231.0.1/24 brd + dev crm-app0
	ip -n "$DEV" addr add 10.231.0.2/24 brd + dev crm-dev0
	ip -n "$DEV" addr add 10.231.0.3/24 brd + dev crm-dev0
	for ns in "$APP" "$DEV"; do
		ip -n "$ns" link set lo up
	done
	ip -n "$APP" link set crm-app0 up
	ip -n "$DEV" link set crm-dev0 up
	;;
down)
	down
	;;
*)
	echo "usage: $0 up|down" >&2
	exit 2
	;;
esac
