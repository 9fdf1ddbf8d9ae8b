/*
 * Declares a Matisse ImageEngine implementation whose class body adds no members.
 */
package com.jalrilio.openbleam.forest.components.editable

import com.zhihu.matisse.engine.ImageEngine

class ImagePickerImageEngine : ImageEngine
