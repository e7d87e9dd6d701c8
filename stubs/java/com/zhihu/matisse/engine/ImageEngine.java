/*
 * Stand-in for com.zhihu.matisse.engine.ImageEngine (Matisse picker library, not served by any
 * registry). The system picker draws its own thumbnails, so the engine has no members.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
