package com.bradafen.scala

import cc.factorie.la.DenseTensor1

/** A transition from the parent state to the child state, weighted for each feature. */
class MarkovTransition[A](child: A, val parent: A, val weights: DenseTensor1) {
  def getChild: A = child
}
