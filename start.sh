#!/bin/sh
# Starts the stub server and MainActivity under Robolectric against it, prints the text that the
# home screen shows and saves a screenshot of it (target/home.png, or the path given).
png=$(realpath -m "${1:-$(dirname "$0")/target/home.png}")
cd "$(dirname "$0")" || exit 1
exec mvn -q -B test -Dtest='HomeTabTest#homeShowsTheServersItemsForTheStoredCity' -Dstart=true -Dstart.png="$png" \
	-Dsurefire.failIfNoSpecifiedTests=false
