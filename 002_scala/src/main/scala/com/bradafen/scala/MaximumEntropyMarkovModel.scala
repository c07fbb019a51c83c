package com.bradafen.scala

import scala.collection.mutable
import scala.collection.mutable.ArrayBuffer

/** The states' transitions, and the states gathered under each perceived form. */
class MaximumEntropyMarkovModel {
  private val transitions = new ArrayBuffer[MarkovTransition[State]]
  private val subsets = new mutable.HashMap[String, mutable.Set[String]]

  def +=(transition: MarkovTransition[State]): Unit = transitions += transition

  /** The transitions that lead from this state, in the order they were added. */
  def childFactors(state: State): Seq[MarkovTransition[State]] =
    transitions.filter(_.parent == state)

  def addSubset(perceivedForm: String, subset: mutable.Set[String]): Unit =
    subsets(perceivedForm) = subset
}
