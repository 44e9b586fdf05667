package com.jalvolor.deal.presentation

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavHostController
import app.navigation.AppNavigator
import java.lang.reflect.Proxy

/**
 * The AppNavigator a screen is handed, over the test's own NavHost (the shell's navigator is not in the
 * build yet): its navController and host activity; any other navigation call is recorded in [calls]
 * (name and arguments), or fails the test when no list is given.
 */
fun screenNavigator(
    navController: NavHostController?,
    activity: AppCompatActivity? = null,
    calls: MutableList<Pair<String, List<Any?>>>? = null,
): AppNavigator =
    Proxy.newProxyInstance(AppNavigator::class.java.classLoader, arrayOf(AppNavigator::class.java)) { proxy, method, args ->
        when (method.name) {
            "getNavController" -> navController
            "getContext" -> activity
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "screenNavigator"
            else -> if (calls != null) calls.add(method.name to args.orEmpty().toList()).let { null }
                else throw UnsupportedOperationException(method.name)
        }
    } as AppNavigator
