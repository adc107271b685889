/*
 * Builds closed triangular Paths, either from three points or from a base centre, a width and a
 * height.
 */
package com.lanraria.ukulele.ui

import android.graphics.Path
import android.graphics.PointF

class GeometryFunctions {

	companion object {

		/**
		 * With y pointing down, a positive height puts the apex below the base; centre (50,0),
		 * width 20 and height 10 give (40,0), (50,10) and (60,0).
		 */
		fun createTriangle(baseX: Float, baseY: Float, width: Float, height: Float): Path {
			val point1 = PointF(baseX - width * 0.5f, baseY)
			val point2 = PointF(baseX, baseY + height)
			val point3 = PointF(baseX + width * 0.5f, baseY)

			return createTriangle(point1, point2, point3)
		}

		fun createTriangle(point1: PointF, point2: PointF, point3: PointF): Path {
			val path = Path()

			path.moveTo(point1.x, point1.y)
			path.lineTo(point2.x, point2.y)
			path.lineTo(point3.x, point3.y)
			path.close()

			return path
		}
	}
}
