/* Stand-in for libmegjb, the game's native library that CmgameApplication loads: empty. */
