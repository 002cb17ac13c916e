/*
 * Writes two solid photo files, one red and one blue, into a temporary folder and checks that
 * every photo and couple type shows them at each of its sizes. Images load asynchronously, so each
 * check polls with await until the centre pixel of the image view matches in both the preview and
 * the applied widget. Native graphics mode is needed for real pixel colours.
 */
package com.solvalor.deskpet.items2a

import com.solvalor.deskpet.R
import com.solvalor.deskpet.items2a.Items2aRender.await
import com.solvalor.deskpet.items2a.Items2aRender.centreOf
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoItemsTest {
    /**
     * The photo files are written here and removed after the test.
     */
    @get:Rule val tmp = TemporaryFolder()

    private val red = 0xFFD32F2F.toInt()
    private val blue = 0xFF1976D2.toInt()

    /** Every photo and couple type, at every size it offers, shows the chosen image(s) in preview and on the home screen. */
    @Test
    fun photoAndCoupleTypesShowTheChosenImages() {
        val one = Items2aRender.photoFile(tmp.root, "one", red)
        val two = Items2aRender.photoFile(tmp.root, "two", blue)
        val photos = listOf("photo", "photo1", "photo2", "photo4", "photo5", "photo8")
        val couples = listOf("love", "love1", "love2", "love3")
        for (type in photos + couples) {
            val sizes = Items2aRender.sizesOf(type)
            assertTrue(type, sizes.isNotEmpty())
            for (size in sizes) {
                val event = Items2aRender.newEvent(type, size)
                val couple = type in couples
                // Couple types take both paths joined by a semicolon: the first must appear in
                // img, the second in img1.
                event.srcImg = if (couple) "$one;$two" else one
                val preview = Items2aRender.preview(event)
                val home = Items2aRender.home(event)
                val where = "$type/$size"
                // home() is called inside the poll so each round reads the latest applied view.
                assertTrue(where, await { centreOf(preview, R.id.img) == red && centreOf(home(), R.id.img) == red })
                if (couple) {
                    assertTrue(where, await { centreOf(preview, R.id.img1) == blue && centreOf(home(), R.id.img1) == blue })
                }
            }
        }
    }
}
