/*
 * Command-line program that builds a MaximumEntropyMarkovModel from a CSV tableau, then reads a
 * results text file. Tableau rows are handled in order: one Features row names the constraints,
 * Transition rows register states and add weighted MarkovTransition factors, and Observation rows
 * record training tuples. States from *Transition rows are grouped by perceived form and handed to
 * addSubset when the form changes. Each results line prints a fixed string.
 */
package com.bradafen.scala

import cc.factorie.la.DenseTensor1

import scala.collection.JavaConverters._
import scala.collection.mutable
import scala.collection.mutable.ArrayBuffer

object GraphVizPrinter extends App {
  // Any argument count other than two exits with status 1.
  if (args.length != 2) {
    System.err.println("Usage: graph_viz_printer [FILE].csv [FILE].txt")
    System.exit(1)
  }

  implicit val random = new scala.util.Random

  // check the data is in the correct format
  var tableauFileName = args(0)
  // Only warns; the run still goes on.
  if (tableauFileName.takeRight(4) != ".csv")
    System.err.println("Tableau must be in .csv format")

  // initialize the Markov Model
  val model = new MaximumEntropyMarkovModel
  /**
   * Shared by every row, so a state name seen again reuses its existing State.
   */
  val states = new mutable.HashMap[String, State]

  // get the data
  var tableau = readFile.read(tableauFileName).asScala

  // parse the data
  val features = new ArrayBuffer[String]
  var trainingData = new ArrayBuffer[(String, String, Double, Int)]

  var subset = mutable.Set[String]()
  var perceivedForm: Option[String] = None

  for ((line, linenumber) <- tableau.zipWithIndex) {
    // Cells are split on commas, so a cell that itself holds a comma becomes two cells.
    val cells = line.mkString(",").split(",")

    cells(0) match {
      // define the constraints with this line
      case "Features" =>
        if (features.nonEmpty) {
          System.err.println(
            s"The constraints have been redefined on line: $linenumber. Only one definition for a set of constraints are allowed."
          )
          System.exit(1)
        }
        for (feature <- cells.drop(1)) {
          features.append(feature)
        }
      // add this transition
      case "*Transition" | "Transition" =>
        if (features.isEmpty) {
          System.err.println(
            "Please define constraints before defining transitions."
          )
          System.exit(1)
        }

        // With *Transition rows for forms a, a, then b, the subset gathered under a is stored when
        // the b row arrives and a new set is started.
        if (cells(0) == "*Transition") {
          if (perceivedForm.isDefined) {
            if (perceivedForm.get != cells(1)) {
              model.addSubset(perceivedForm.get, subset)
              subset = subset.empty
            }
          }
          perceivedForm = Some(cells(1))
        }

        // check if winner and loser have been previously defined
        var candidateWeights = new DenseTensor1(features.size, 0)

        // Column 0 is the tag, columns 1 and 2 are state names, and column i from 3 on is the
        // weight of feature i-3; with two features, column 5 exits.
        for ((element, index) <- cells.zipWithIndex) {
          index match {
            case 0 => // nothing
            case 1 => {
              if (states.get(cells(index)).isEmpty) {
                states.put(cells(index), new State(cells(index)))
                subset.add(cells(index))
              }
            }
            case 2 => {
              if (states.get(cells(index)).isEmpty) {
                states.put(cells(index), new State(cells(index)))
                subset.add(cells(index))
              }
            }
            case _ => {
              if (index - 3 >= features.size) {
                System.err.println(
                  s"There are more features than there are defined constraints on line: $linenumber"
                )
                System.exit(1)
              }

              element match {
                // A blank weight cell counts as 0.
                case "" => candidateWeights(index - 3) = 0
                case x  => candidateWeights(index - 3) = x.toDouble
              }
            }
          }
        }

        // Column 2's state is passed before column 1's.
        model += new MarkovTransition(
          states(cells(2)),
          states(cells(1)),
          candidateWeights
        )
      // save the observation to be added later
      case "Observation" =>
        if (trainingData.isEmpty) {
          // Only the first Observation stores the last pending subset, which needs an earlier
          // *Transition row.
          model.addSubset(perceivedForm.get, subset)
        }
        var pathLength = 1
        var iterator = states(cells(1))
        // Follows the first child factor at each step, counting states; a chain a, b, c gives 3.
        while (model.childFactors(iterator).nonEmpty) {
          iterator = model
            .childFactors(iterator)
            .head
            .getChild
          pathLength += 1
        }

        // Columns 1 and 2, column 3 as a number, and the path length.
        trainingData += new Tuple4(cells(1), cells(2), cells(3).toDouble, pathLength)
      case _ => // blank and other rows carry nothing
    }
  }

  // read the results of training
  var resultsFileName = args(1)
  if (resultsFileName.takeRight(4) != ".txt")
    System.err.println("Results file must be in .txt format")

  var results = readFile.read(resultsFileName).asScala

  for ((line, linenumber) <- results.zipWithIndex) {
    println("svsf")
  }
}
