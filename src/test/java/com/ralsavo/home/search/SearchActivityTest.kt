/*
 * Checks SearchActivity against the local backend. The song tab's search entry starts the screen.
 * Typed text brings suggestions, and a picked suggestion fills the input and loads its songs,
 * whose play button previews through SongPlayer. An IME search runs a new keyword. An emptied
 * input sends no request, and a keyword with no songs shows the case container. setUp prepares the
 * disk cache and settings the screen reads, and clearHomeCaches clears home state after each test.
 */
package com.ralsavo.home.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigo.common.settings.SettingsConfig
import com.bigo.common.settings.SettingsManager
import com.ralsavo.component.http.LocalAppBackend
import com.ralsavo.component.resource.api.local.MixVocalResource
import com.ralsavo.home.R
import com.ralsavo.home.clearHomeCaches
import com.ralsavo.home.openSongTab
import com.ralsavo.songplay.SongPlayer
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The search screen against the app backend stand-in: suggestions while typing, the songs of a keyword, its empty states. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @get:Rule
    val local = LocalAppBackend()

    @After
    fun tearDown() = clearHomeCaches()

    /**
     * The disk cache and SettingsManager are initialised before any activity is built, because the
     * search screen and its fragments use them from their first lifecycle step.
     */
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DiskLruCacheUnit(AppInfo(app)).initInternal()
        SettingsManager.init(SettingsConfig.Builder().context(app).build())
    }

    /**
     * Measuring and laying the list out at 1080 by 4000 makes the RecyclerView bind its rows
     * without a window. Rows that still have no view holder, or no TextView with the given id, are
     * dropped by mapNotNull, so the result can be shorter than itemCount.
     */
    private fun rows(list: RecyclerView, id: Int): List<CharSequence> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(id)?.text }
    }

    @Test
    fun theSongTabsSearchEntryOpensTheSearchScreen() {
        val (home, songTab) = openSongTab()
        shadowOf(home).clearNextStartedActivities()
        songTab.binding!!.searchView.searchEntry.performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun typingShowsSuggestionsAndASuggestionShowsItsSongsWhichPreviewThroughTheSongPlayer() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search.binding.searchView.searchInput.setText("moon")
        val suggestions = search.searchFragment.binding!!.autoCompleteRv
        // Suggestions come back asynchronously; two rows are expected, the typed-text row and one
        // matching title.
        local.await { suggestions.adapter!!.itemCount == 2 }
        // the typed text first, then the titles and singers holding it
        assertEquals(listOf("Search \"moon\"", "Hollow Moon"), rows(suggestions, R.id.search_key_text).map { it.toString() })

        // Row 1 is the song suggestion, not the typed-text row at position 0.
        suggestions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        local.await { search.songResultFragment.songAdapter.itemCount > 0 }
        val songs = search.songResultFragment.singBinding!!.songList
        assertEquals("Hollow Moon", search.binding.searchView.searchInput.text.toString())
        assertEquals(listOf("Hollow Moon"), rows(songs, R.id.tv_song_name).map { it.toString() })

        // a song's play button previews it
        songs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_play).performClick()
        // The preview counts as started once SongPlayer's current song equals a MixVocalResource
        // with id 12.
        local.await { SongPlayer.currentSong() == MixVocalResource(12L) }

        // another keyword searched from the results loads its songs
        search.binding.searchView.searchInput.setText("river")
        // The results screen stays open, so the new keyword must be sent with the IME search
        // action rather than by picking a suggestion.
        search.binding.searchView.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        local.await { rows(songs, R.id.tv_song_name).map { it.toString() } == listOf("Slow River") }
    }

    @Test
    fun anEmptyKeywordAsksNothingAndASearchWithoutSongsShowsTheNoResultCase() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val input = search.binding.searchView.searchInput
        input.setText("moon")
        val suggestions = search.searchFragment.binding!!
        local.await { suggestions.autoCompleteRv.adapter!!.itemCount == 2 }
        // The request count is taken once the suggestions have loaded, so an unchanged count later
        // shows that the empty input sent nothing.
        val asked = local.backend.server.requestCount
        // emptied: the suggestions go, nothing is asked, and the search button searches nothing
        input.setText("")
        local.await { suggestions.root.visibility == View.GONE }
        search.binding.searchView.searchButton.performClick()
        // With an empty keyword the view model stays in STATE_INPUT, so the button does not start
        // a search.
        assertEquals(SearchViewModel.STATE_INPUT, search.viewModel.state().value)
        assertEquals(asked, local.backend.server.requestCount)

        input.setText("zzz")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = search.songResultFragment
        // Both conditions are needed. The case container alone could show before the load
        // finishes, while loadSuccess confirms that the empty result came from a completed
        // request.
        local.await { result.singBinding?.caseContainer?.visibility == View.VISIBLE && result.viewModel.songLiveData().value?.loadSuccess == true }
        val case = result.singBinding!!.caseContainer
        assertEquals(search.getString(R.string.home_str_search_no_result), case.findViewById<TextView>(com.ralsavo.R.id.tvContent).text)
        assertEquals(0, result.songAdapter.itemCount)
    }
}
