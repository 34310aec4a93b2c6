/*
 * Each call returns a new ParseResultAdapter whose view is set to the ParseResultView given at
 * construction.
 */
package app.ad.factory

import app.home.recommend.ParseResultAdapter
import free.video.downloader.converter.music.view.view.ParseResultView

class ParseResultAdFactory(val parseResultView: ParseResultView) : () -> ParseResultAdapter {
    override fun invoke(): ParseResultAdapter {
        return ParseResultAdapter().apply {
            view = parseResultView
        }
    }
}
