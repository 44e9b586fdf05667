/*
 * Builds the Compose filter sheet for the nearby screen from NearbyViewModel state. NearbyFilter
 * lays out a header, a weighted scrolling list and a footer. The list stacks pipeline choices
 * (only on the DEAL tab), address fields, an everyone row with person markers, then active and
 * inactive deal markers. Each section reads one selection value from the view model and writes its
 * clicked id into that same value, so no local state is kept and each highlight is derived from
 * those values. Reset, dismiss and apply go to clearFilters, dismissSheet and refreshDeals.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import com.jalvolor.utils.capitalize
import ui.filter.EveryoneRow
import ui.filter.FilterDivider
import ui.filter.FilterFooter
import ui.filter.FilterHeader
import ui.filter.FilterRow
import ui.filter.PrivatePublicFilterRow
import ui.filter.UserFieldRow
import app.customfield2.CustomField
import app.theme.Icons
import app.resources3.ResourceIds
import app.search.SearchTab
import theme2.ComposeTheme

/**
 * 过滤器相关的组合函数和逻辑
 */

/**
 *  创建地址字段
 */
@Composable
fun AddressFields(viewModel: NearbyViewModel) {
        // The caption heading for the address rows is drawn every time, even when addressFields is
        // empty.
        Text(
            modifier = Modifier.padding(
                start = 55.dp,
                top = 12.dp,
                end = 50.dp,
                bottom = 12.dp
            ),
            color = ComposeTheme.colors.textSecondary,
            style = ComposeTheme.typography.caption,
            text = stringResource(ResourceIds.addressFieldsTitle).capitalize()
        )

        // 根据属性数量循环
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Iterates the current addressFields list, and each field becomes one full-width
            // clickable row.
            for (field in viewModel.addressFields.value) {
                // A row is highlighted when its id equals organizationCount. For example,
                // organizationCount = 3 highlights the field with id 3. Clicking a row writes its
                // id there, which replaces any earlier choice.
                val selected = viewModel.organizationCount.value == field.id

                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // 点击切换选择状态
                            viewModel.organizationCount.value = field.id
                        }
                        .padding(
                            start = 20.dp,
                            top = 15.dp,
                            end = 20.dp,
                            bottom = 15.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // 地址图标
                    Icon(
                        painter = when (field.fieldViewType) {
                            // PERSON and ORGANIZATION view types get their own icons, and every
                            // other view type falls back to the location icon.
                            CustomField.FieldViewType.PERSON -> painterResource(Icons.person)
                            CustomField.FieldViewType.ORGANIZATION -> painterResource(Icons.organization)
                            else -> painterResource(Icons.location)
                        },
                        contentDescription = "",
                        modifier = Modifier,
                        tint = if (selected) ComposeTheme.colors.primary
                        else ComposeTheme.colors.textPrimary
                    )

                    // 地址文本
                    Text(
                        text = field.name ?: "",
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 10.dp, end = 10.dp),
                        color = if (selected) ComposeTheme.colors.primary
                        else ComposeTheme.colors.textPrimary,
                        style = ComposeTheme.typography.body,
                        textAlign = TextAlign.Start
                    )

                    // 选中标记图标
                    Icon(
                        painter = painterResource(Icons.check),
                        contentDescription = "",
                        tint = if (selected) ComposeTheme.colors.primary
                        else Color.Unspecified
                    )
                }
            }
        }
}

/**
 * This row stands for no pipeline filter. Clicking it sets lastUpdateTime to null, and it shows as
 * selected exactly when lastUpdateTime is null. So it is never selected at the same time as a
 * pipeline row whose id is set.
 */
@Composable
fun AllPipelinesField(viewModel: NearbyViewModel) {
    Box(
        Modifier
            .fillMaxWidth()
            .clickable {
                // 清除所选的管道
                viewModel.lastUpdateTime.value = null
            }
    ) {
        // The double negation reduces to lastUpdateTime == null.
        FilterRow(
            stringResource(ResourceIds.allPipelines),
            !(viewModel.lastUpdateTime.value != null)
        )
    }
}

/**
 * The caption and the all-pipelines row appear only when nearbyItems is non-empty. In that empty
 * case the loop below renders nothing, while the trailing divider is still drawn.
 */
@Composable
fun PipelineFields(viewModel: NearbyViewModel) {
     if (viewModel.nearbyItems.value.isNotEmpty()) {
          Text(
               modifier = Modifier.padding(
                    start = 55.dp,
                    top = 12.dp,
                    end = 50.dp,
                    bottom = 12.dp
               ),
               color = ComposeTheme.colors.textSecondary,
               style = ComposeTheme.typography.caption,
               text = stringResource(ResourceIds.pipelineTitle).capitalize()
          )

          AllPipelinesField(viewModel)
     }

     // 根据属性数量循环
     Column(
          modifier = Modifier,
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
     ) {
          for (field in viewModel.nearbyItems.value) {
               // Selection is by equality with lastUpdateTime. For example, lastUpdateTime = 7
               // highlights the item with id 7 and un-highlights the all-pipelines row.
               val selected = field.id == viewModel.lastUpdateTime.value


               Box(
                    modifier = Modifier
                         .fillMaxWidth()
                         .clickable {
                              // 点击切换选择状态
                              viewModel.lastUpdateTime.value = field.id
                         }) {
                    FilterRow(field.name, selected = selected)
               }
          }
     }

     FilterDivider()
}

/**
 * 创建过滤器根视图
 */
@Composable
 fun NearbyFilter(viewModel: NearbyViewModel) {
     // SpaceBetween, together with the list weighted 1f, keeps the header at the top and the
     // footer at the bottom, while the list takes the remaining height and scrolls.
     Column(
          modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.SpaceBetween,
          horizontalAlignment = Alignment.Start
     ) {
          // Reset and dismiss are forwarded directly to the view model; this composable does not
          // change any selection itself.
          FilterHeader(
               onResetFilterClick = { viewModel.clearFilters() },
               onDismissFilterClick = { viewModel.dismissSheet() }
          )

          LazyColumn(
               modifier = Modifier
                    .background(ComposeTheme.colors.backgroundSecondary)
                    .fillMaxWidth()
                    .weight(1f),
               content = {
                    if (viewModel.nearbyOverlay.value == SearchTab.DEAL) {
                         // The pipeline section is only added when nearbyOverlay is
                         // SearchTab.DEAL, so other tabs start with the address section.
                         item { PipelineFields(viewModel) }
                    }

                    item{ AddressFields(viewModel) }

                    item {
                         Box {}
                    }

                    item {
                         // Everyone is selected when personCount is null, and clicking it resets
                         // personCount to null. The UserFieldRow entries below write a picked id
                         // into the same personCount, so choosing a person deselects Everyone.
                         EveryoneRow(
                              selected = viewModel.personCount.value == null,
                              onEveryoneClick = { viewModel.personCount.value = null }
                         )
                    }

                    for (filter in viewModel.personMarkers.value) {
                         // Each person marker becomes its own lazy item, with the current
                         // personCount passed in as the selected id.
                         item {
                              UserFieldRow(
                                   userField = filter,
                                   selectedEntityId = viewModel.personCount.value,
                                   onEntityClick = { viewModel.personCount.value = it }
                              )
                         }
                    }

                    if (viewModel.dealMarkers.value.filter { it.isActive }.isNotEmpty()) {
                         // The active and inactive deal-marker groups each get a leading divider
                         // only when that group is non-empty. For example, two active markers and
                         // one inactive marker give a divider, two rows, a divider and one row.
                         item {
                              FilterDivider()
                         }

                         for (filter in viewModel.dealMarkers.value.filter { it.isActive }) {
                              item {
                                   // Both groups read and write dealCount, so a single selected id
                                   // spans the active and inactive markers together.
                                   PrivatePublicFilterRow(
                                        filter = filter,
                                        selectedFilterId = viewModel.dealCount.value,
                                        onFilterSelection = { viewModel.dealCount.value = it }
                                   )
                              }
                         }
                    }

                    if (viewModel.dealMarkers.value.filter { !it.isActive }.isNotEmpty())
                    {
                         item {
                              FilterDivider()
                         }

                         for (filter in viewModel.dealMarkers.value.filter { !it.isActive }) {
                              item {
                                   PrivatePublicFilterRow(
                                        filter = filter,
                                        selectedFilterId = viewModel.dealCount.value,
                                        onFilterSelection = { viewModel.dealCount.value = it }
                                   )
                              }
                         }
                    }
               }
          )

          // Applying calls refreshDeals. The selections above were already written to the view
          // model as they were clicked.
          FilterFooter(
               onFilterApply = {
                    viewModel.refreshDeals()
               }
          )
     }
}
