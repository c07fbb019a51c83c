package com.bradafen.scala

/** A state of the Markov model, known by its name. */
class State(val name: String)
