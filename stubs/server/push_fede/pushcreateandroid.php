OK stand-in for the push server: registration received (python3 -m http.server logs the pid and step)
