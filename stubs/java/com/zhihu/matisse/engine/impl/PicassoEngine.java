/*
 * Stand-in for com.zhihu.matisse.engine.impl.PicassoEngine (Matisse picker library, not served by
 * any registry). It is only handed to SelectionCreator.imageEngine.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
