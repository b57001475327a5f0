/* Stand-in for the IM engine's native libraries (GaeaLwp, GaeaLwpOverBifrost, aim): an empty shared object, so that ImAuthHandler's System.loadLibrary calls find them. */
