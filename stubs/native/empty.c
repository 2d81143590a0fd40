/* Stand-in for the Unity engine native libraries (libmain, libmono, libunity): an empty shared object so System.loadLibrary succeeds. */
