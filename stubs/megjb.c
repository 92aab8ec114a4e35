/* Stand-in for the native library megjb that MainApplication loads: it holds nothing, so that
 * System.loadLibrary("megjb") finds a library on the test JVM's java.library.path. */
