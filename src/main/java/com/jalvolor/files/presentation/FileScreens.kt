/*
 * Wires the two file routes: each module binds a view model built with its route's arguments. Each
 * screen obtains that view model through the KodeinViewModelFactory from the local DI and collects
 * its state flows. The list screen shows each file's name and size and navigates to the viewer
 * with the tapped file's id. The viewer shows the file's size and, for an image whose copy is on
 * the device, the decoded picture.
 */
package com.jalvolor.files.presentation

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.resources3.ResourceIds
import app.router.screen.Screen
import app.theme.Icons
import app.ui.list.SimpleRowItem
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.ui.activities.emailreader.formatFileSize
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import theme2.ComposeTheme

/** The file list route's module (NavigationGraph's fileListDi). */
fun fileListModule(args: Screen.FileList) = DI.Module("FileList") {
    // The provider builds a new view model on each lookup, each holding this route's arguments.
    bind<FileListViewModel>(tag = FileListViewModel::class.java.simpleName) with provider {
        FileListViewModel(di, args)
    }
}

/** The file viewer route's module (NavigationGraph's fileViewerDi). */
fun fileViewerModule(args: Screen.FileViewer) = DI.Module("FileViewer") {
    // Same provider shape for the viewer, built with the viewer route's arguments.
    bind<FileViewerViewModel>(tag = FileViewerViewModel::class.java.simpleName) with provider {
        FileViewerViewModel(di, args)
    }
}

/** The files of an entity, each with its size; a tap opens it in the file viewer. */
@Composable
fun FileListScreen(navController: NavHostController, screen: Screen.FileList) {
    // viewModel() keeps one instance per store owner; the factory from the local DI is used only
    // when that instance is first created.
    val viewModel = viewModel<FileListViewModel>(factory = localDI().direct.instance<KodeinViewModelFactory>())
    // Starts as an empty list until the view model's read finishes.
    val files by viewModel.files.collectAsState()
    Scaffold(
        topBar = {
            CenteredToolbar(
                titleText = stringResource(ResourceIds.files),
                actionIcon = ImageVector.vectorResource(Icons.arrowLeft),
                onActionClick = { navController.popBackStack() },
            )
        },
        containerColor = ComposeTheme.colors.background,
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            // A file without a name shows an empty label.
            items(files) { file ->
                SimpleRowItem(AnnotatedString(file.name ?: ""), file.formatFileSize(), {
                    // Files without an id do nothing when tapped.
                    file.id?.let { navController.navigate(Screen.FileViewer(it)) }
                })
            }
        }
    }
}

/** A file's name and size, and an image file's picture once its copy is on the device. */
@Composable
fun FileViewerScreen(navController: NavHostController, screen: Screen.FileViewer) {
    val viewModel = viewModel<FileViewerViewModel>(factory = localDI().direct.instance<KodeinViewModelFactory>())
    val file by viewModel.file.collectAsState()
    val localFile by viewModel.localFile.collectAsState()
    // Keyed on the local copy, so decoding reruns only when that copy changes. A missing copy, a
    // non-image file or a file BitmapFactory cannot decode all give no picture.
    val picture = remember(localFile) {
        localFile?.takeIf { file?.isImage() == true }?.let { BitmapFactory.decodeFile(it.path) }?.asImageBitmap()
    }
    Scaffold(
        topBar = {
            CenteredToolbar(
                titleText = file?.name ?: "",
                actionIcon = ImageVector.vectorResource(Icons.arrowLeft),
                onActionClick = { navController.popBackStack() },
            )
        },
        containerColor = ComposeTheme.colors.background,
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            // The size line appears only once the file has loaded.
            file?.let {
                Text(it.formatFileSize(), color = ComposeTheme.colors.textSecondary, style = ComposeTheme.typography.body)
            }
            // The picture uses the file's name as its content description.
            picture?.let { Image(it, file?.name, Modifier.fillMaxWidth().padding(top = 16.dp)) }
        }
    }
}
