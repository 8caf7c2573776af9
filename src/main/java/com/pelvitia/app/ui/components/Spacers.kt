package com.pelvitia.app.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Horizontal gap of [width] dp. */
@Composable
fun HSpacer(width: Int) = Spacer(Modifier.width(width.dp))

/** Vertical gap of [height] dp. */
@Composable
fun VSpacer(height: Int) = Spacer(Modifier.height(height.dp))
