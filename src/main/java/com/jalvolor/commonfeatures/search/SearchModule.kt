package com.jalvolor.commonfeatures.search

import app.router.screen.Screen
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider

/**
 * The search screen's sub-DI, as NavigationGraph names it: a fresh [SearchViewModel] per retrieval
 * from the route's args, tagged with the class's simple name; everything else it resolves comes
 * from the session.
 */
fun searchDi(args: Screen.Search) = DI.Module("SearchDi") {
    bind<SearchViewModel>(tag = SearchViewModel::class.java.simpleName) with provider {
        SearchViewModel(di, args.args)
    }
}
