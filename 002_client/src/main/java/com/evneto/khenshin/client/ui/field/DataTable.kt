/*
 * Renders a protocol DataTable as a full-width column of rows, with each row split into equally
 * weighted slots. Every row gets the same number of slots, taken from FieldUtils, so cells line up
 * vertically across rows.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.evneto.khenshin.client.util.FieldUtils
import com.evneto.khenshin.protocol.DataTable
import com.evneto.khenshin.protocol.DataTableCell
import com.evneto.khenshin.protocol.DataTableRow

@Composable
fun DataTableComposable(dataTable: DataTable) {
	// This one count is shared by all rows, so a short row still uses the same slot widths as
	// longer ones.
	val maxCells = FieldUtils.getMaxDataTableCells(dataTable)
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(color = MaterialTheme.colorScheme.surface)
	) {
		// A null rows array draws only the empty surface column.
		dataTable.rows?.forEach { row ->
			Row(
				modifier = Modifier
					.fillMaxWidth()
			) {
				for (i in 0 until maxCells) {
					if (i < row.cells.size) {
						// With maxCells 3, each slot takes a weight of 1/3, so a two-cell row
						// shows two texts followed by one blank third.
						Column(modifier = Modifier.weight(1f / maxCells)) {
							val cell = row.cells[i]
							Text(
								text = cell.text,
								color = MaterialTheme.colorScheme.secondary,
								style = MaterialTheme.typography.labelMedium
							)
						}
					} else {
						// empty cell to fill the row
						Column(modifier = Modifier.weight(1f / maxCells)) {}
					}
				}
			}
		}
	}
}

@Preview(showBackground = true)
@Composable
fun DataTableComposablePreview() {
	val table = DataTable()
	table.rows = arrayOf(
		DataTableRow().apply {
			cells = arrayOf(
				DataTableCell().apply { text = "ONE" },
				DataTableCell().apply { text = "TWO" }
			)
		},
		DataTableRow().apply {
			cells = arrayOf(
				DataTableCell().apply { text = "THREE" },
				DataTableCell().apply { text = "FOUR" },
				DataTableCell().apply { text = "FIVE" }
			)
		},
		DataTableRow().apply {
			cells = arrayOf(
				DataTableCell().apply { text = "SIX" },
				DataTableCell().apply { text = "SEVEN" }
			)
		}
	)
	// The rows hold 2, 3 and 2 cells, so the first and last rows are padded.
	DataTableComposable(table)
}
