#!/bin/sh
# Starts the device stand-in (DeviceStandIn.java) behind a pseudo-terminal linked at the given
# path, so that the program lists it and opens it as a serial port.
# Usage: stubs/device.sh [link, default /dev/ttyUSB0] [seed file, default stubs/board.seed] [address]
here=$(dirname "$0")
exec socat pty,raw,echo=0,link="${1:-/dev/ttyUSB0}" EXEC:"java $here/DeviceStandIn.java ${2:-$here/board.seed} ${3:-1}"
