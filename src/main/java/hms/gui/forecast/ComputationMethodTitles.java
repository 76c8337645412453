/*
 * Maps a computation method to a localized display title. It first branches on the method's
 * category and then matches the exact constant within that category to pick a resource key.
 * Placeholder methods (the none and unspecified constants of loss rate, transform, baseflow and
 * route) and any constant not listed produce an empty string. The class is stateless and relies
 * only on Localizer lookups.
 */
package hms.gui.forecast;

import hms.Localizer;
import hms.model.ComputationMethod;
import hms.model.ComputationMethodCategory;
import hms.model.basin.RouteMethod;
import hms.model.basin.baseflow.BaseflowMethod;
import hms.model.basin.canopy.CanopyMethod;
import hms.model.basin.lossrate.LossRateMethod;
import hms.model.basin.surface.SurfaceMethod;
import hms.model.basin.transform.TransformMethod;

public class ComputationMethodTitles {

    /**
     * method must be non-null, because category() is called on it before any check. Each else-if
     * calls category() again, so the branches are tested in order.
     */
    protected static String getMethodTitle( ComputationMethod method ) {

        // Example: LossRateMethod.LOSS_RATE_NONE is in the loss-rate category but fails that
        // branch's guard. It then falls through the remaining category tests, none of which match,
        // and the method returns "".
        String title = ""; // title to be returned, empty if the method has none
        
        // Every blending method gets the same title, with no check on the individual constant.
        if( method.category( ).equals( ComputationMethodCategory.BLENDING ) ) {
            title = Localizer.getString( "ForeCombined_BlendingTab" ); 
        } else if( method.category().equals( ComputationMethodCategory.LOSS_RATE ) &&
                   !method.equals( LossRateMethod.LOSS_RATE_NONE ) &&
                   !method.equals( LossRateMethod.UNSPECIFIED_LOSS_RATE )) {
            // Only the eleven loss-rate constants listed here get a title; any other loss-rate
            // constant leaves title empty.
            if (method.equals(LossRateMethod.DEFICIT_CONSTANT)) {
                title = Localizer.getString( "Global_DeficitConstant_Title" );
            } else if (method.equals(LossRateMethod.EXPONENTIAL)) {
                title = Localizer.getString( "Global_ExponentialLoss_Title" );
            } else if (method.equals(LossRateMethod.GREEN_AMPT)) {
                title = Localizer.getString( "Global_GreenAmpt_Title" );
            } else if (method.equals(LossRateMethod.GRIDDED_DEFICIT_CONSTANT)) {
                title = Localizer.getString( "Global_GriddedDefCon_Title" );
            } else if (method.equals(LossRateMethod.GRIDDED_GREEN_AMPT)) {
                title = Localizer.getString( "Global_GriddedGreenAmpt_Title" );
            } else if (method.equals(LossRateMethod.GRIDDED_SCS_LOSS)) {
                title = Localizer.getString( "Global_GriddedCN_Title" );
            } else if (method.equals(LossRateMethod.GRIDDED_SOIL_MOISTURE_ACCOUNT)) {
                title = Localizer.getString( "Global_GriddedSMA_Title" );
            } else if (method.equals(LossRateMethod.INITIAL_CONSTANT)) {
                title = Localizer.getString( "Global_InitialConstant_Title" );
            } else if (method.equals(LossRateMethod.SCS_LOSS)) {
                title = Localizer.getString( "Global_SCSCN_Title" );
            } else if (method.equals(LossRateMethod.SMITH_PARLANGE)) {
                title = Localizer.getString( "Global_SmithParlange_Title" );
            } else if (method.equals(LossRateMethod.SOIL_MOISTURE_ACCOUNT)) {
                title = Localizer.getString( "Global_Sma_Title" );
            }
        } else if( method.category( ).equals( ComputationMethodCategory.TRANSFORM) &&
                   !method.equals( TransformMethod.TRANSFORM_NONE ) &&
                   !method.equals( TransformMethod.UNSPECIFIED_TRANSFORM ) ) {
            // Seven transform constants are matched. Keys don't always follow constant names:
            // TABULAR_TRANSFORM maps to Global_UserUH_Title.
            if (method.equals(TransformMethod.CLARK)) {
                title = Localizer.getString( "Global_Clark_Title" );
            } else if (method.equals(TransformMethod.KINEMATIC_WAVE)) {
                title = Localizer.getString( "Global_KWaveTransform_Title" );
            } else if (method.equals(TransformMethod.MOD_CLARK)) {
                title = Localizer.getString( "Global_ModClark_Title" );
            } else if (method.equals(TransformMethod.S_GRAPH_TRANSFORM)) {
                title = Localizer.getString( "Global_SGraph_Title" );
            } else if (method.equals(TransformMethod.SCS_TRANSFORM)) {
                title = Localizer.getString( "Global_SCS_Title" );
            } else if (method.equals(TransformMethod.SNYDER)) {
                title = Localizer.getString( "Global_Snyder_Title" );
            } else if (method.equals(TransformMethod.TABULAR_TRANSFORM)) {
                title = Localizer.getString( "Global_UserUH_Title" );
            }
        } else if( method.category( ).equals( ComputationMethodCategory.BASEFLOW ) &&
                   !method.equals( BaseflowMethod.BASEFLOW_NONE ) &&
                   !method.equals( BaseflowMethod.UNSPECIFIED_BASEFLOW ) ) {
            // Five baseflow constants are matched; SMA_GROUNDWATER maps to Global_LinRes_Title.
            if (method.equals(BaseflowMethod.BOUNDED_RECESSION)) {
                title = Localizer.getString( "Global_BoundedRecession_Title" );
            } else if (method.equals(BaseflowMethod.MONTHLY_CONSTANT)) {
                title = Localizer.getString( "Global_ConstantMonthly_Title" );
            } else if (method.equals(BaseflowMethod.NL_BOUSSINESQ)) {
                title = Localizer.getString( "Global_Boussinesq_Title" );
            } else if (method.equals(BaseflowMethod.RECESSION)) {
                title = Localizer.getString( "Global_Recession_Title" );
            } else if (method.equals(BaseflowMethod.SMA_GROUNDWATER)) {
                title = Localizer.getString( "Global_LinRes_Title" );
            }
        } else if( method.category( ).equals( ComputationMethodCategory.CANOPY ) ) {
            // Canopy and surface have no exclusion guard; any constant other than SIMPLE or
            // GRIDDED_SIMPLE simply gets no title.
            if (method.equals(CanopyMethod.SIMPLE)) {
                title = Localizer.getString( "Global_SimpleCanopy_Title" );
            } else if (method.equals(CanopyMethod.GRIDDED_SIMPLE)) {
                title = Localizer.getString( "Global_GriddedSimpleCanopy_Title" );
            }
        } else if( method.category( ).equals( ComputationMethodCategory.SURFACE ) ) {
            if (method.equals(SurfaceMethod.SIMPLE)) {
                title = Localizer.getString( "Global_SimpleSurface_Title" );
            } else if (method.equals(SurfaceMethod.GRIDDED_SIMPLE)) {
                title = Localizer.getString( "Global_GriddedSimpleSurface_Title" );
            }
        } else if( method.category( ).equals( ComputationMethodCategory.CHANNEL_ROUTE ) &&
                   !method.equals( RouteMethod.ROUTE_NONE ) &&
                   !method.equals( RouteMethod.UNSPECIFIED_ROUTE ) ) {
            // Six routing constants are matched; ROUTE_NONE and UNSPECIFIED_ROUTE are kept out by
            // the guard above.
            if (method.equals(RouteMethod.KINEMATIC_WAVE_ROUTE)) {
                title = Localizer.getString( "Global_KWave_Title" );
            } else if (method.equals(RouteMethod.LAG)) {
                title = Localizer.getString( "Global_Lag_Title" );
            } else if (method.equals(RouteMethod.MODIFIED_PULS)) {
                title = Localizer.getString( "Global_ModPuls_Title" );
            } else if (method.equals(RouteMethod.MUSKINGUM)) {
                title = Localizer.getString( "Global_Muskingum_Title" );
            } else if (method.equals(RouteMethod.MUSKINGUM_CUNGE)) {
                title = Localizer.getString( "Global_MCunge_Title" );
            } else if (method.equals(RouteMethod.STRADDLE_STAGGER)) {
                title = Localizer.getString( "Global_StraddleStagger_Title" );
            }
        } 
        
        // The result is never null, so callers test for an empty string rather than null.
        return title;
    } 
    
}
