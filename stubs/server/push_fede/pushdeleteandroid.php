OK stand-in for the push server: unregistration received (python3 -m http.server logs the pid)
