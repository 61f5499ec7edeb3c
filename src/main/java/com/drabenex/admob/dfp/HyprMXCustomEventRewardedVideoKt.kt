package com.drabenex.admob.dfp
