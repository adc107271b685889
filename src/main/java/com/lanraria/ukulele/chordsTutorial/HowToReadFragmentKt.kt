package com.lanraria.ukulele.chordsTutorial
