/* Stand-in for librln and libc++_shared (the NDK's C++ runtime): empty, so that their loads succeed. */
