/*
 * Posts an empty list, sets the repository query, then calls done if one is given.
 */
package com.ralsavo.home.songtab.viewmodels

internal suspend fun SongViewModel.setQueryKey(queryString: String?, done: (() -> Unit)?) {
    songsLiveData.postValue(SongListState(emptyList(), false))
    repository.setQuery(queryString)
    done?.invoke()
}
